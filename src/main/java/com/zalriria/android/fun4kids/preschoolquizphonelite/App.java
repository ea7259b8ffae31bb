/*
 * Holds the lite edition's build-wide constants: build flags, store link prefixes, package names,
 * timing values and the static word tables the quizzes draw from. Each word table is an array of
 * Objects built from three resource ids in a fixed order: a string, a drawable and a raw sound.
 * One entry therefore ties a word's text, picture and spoken audio together. The two int arrays
 * hold only raw sound ids for praise and encouragement clips. Everything is static and set when
 * the class loads, and setAppInfo hands this class's package name to the framework's App class.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.app.Application;
import android.content.Context;

public final class App extends Application {
    /**
     * These two names are the candidates FULL_PACK_NAME chooses between below, keyed on IS_LITE.
     */
    public static final String FULL_VERSION_PACKAGENAME = "com.zalriria.android.fun4kids.preschoolquizphone";
	public static final String PACKAGENAME = "com.zalriria.android.fun4kids.preschoolquizphonelite";

	// Determine which build...
	public static final boolean TRIAL = false;
	/**
	 * These are compile-time constants, so every branch guarded by them is fixed for a given build
	 * and cannot be switched at run time.
	 */
	public static final boolean IS_LITE = true;
	public static final boolean DEBUG = false;

	// App store links
	public static final boolean IS_AMAZON_APPSTORE = false;
	/**
	 * Both prefixes end in an open query parameter, so a package name is appended straight after
	 * them to form the store link.
	 */
	public static final String GOOGLE_PLAY_PREFIX = "market://details?id=";
	public static final String AMAZON_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p="; //<- for Amazon
	/**
	 * With IS_LITE true, as set above, this evaluates to FULL_VERSION_PACKAGENAME, so the lite
	 * build points at the full edition's package; with IS_LITE false it would point at its own
	 * PACKAGENAME.
	 */
	public static final String FULL_PACK_NAME = IS_LITE? FULL_VERSION_PACKAGENAME : PACKAGENAME;

	public static com.mobyport.framework.App appInfo;

	/**
	 * Passes the name of the package that declares this class to the framework App's static
	 * setter, so the framework sees the same name as PACKAGE_NAME below.
	 */
	public static void setAppInfo(final Context context) {
		com.mobyport.framework.App.setPACKAGE_NAME(App.class.getPackage().getName());
	}

	/**
	 * Derived at class load from the package that declares App, so it equals PACKAGENAME as long
	 * as the class stays in that package.
	 */
	public static String PACKAGE_NAME = App.class.getPackage().getName();

	/** How long after puzzle is completed before shifting to next puzzle **/
	public static final int COMPLETED_PUZZLE_TIME = 1000;

	public static final int APP_RATER_FIRST_SHOW_COUNT = 2 ; // Number of shows before first showing the rater dialog

	/**
	 * Nineteen household objects; an entry's position in the array is the only ordering a table
	 * carries, so any lookup by index depends on it.
	 */
	public static final Objects[] objectsWords = new Objects[] {
		new Objects(R.string.camera, R.drawable.o_camera, R.raw.camera),
		new Objects(R.string.bench, R.drawable.o_bench, R.raw.bench),
		new Objects(R.string.helmet, R.drawable.o_helmet, R.raw.helmet),
		new Objects(R.string.necklace, R.drawable.o_necklace, R.raw.necklace),
		new Objects(R.string.telescope, R.drawable.o_telescope, R.raw.telescope),
		new Objects(R.string.boots, R.drawable.o_boots, R.raw.boots),
		new Objects(R.string.guitar, R.drawable.o_guitar, R.raw.guitar),
		new Objects(R.string.sofa, R.drawable.o_sofa, R.raw.sofa),
		new Objects(R.string.snorkel, R.drawable.o_snorkel, R.raw.snorkel),
		new Objects(R.string.compass, R.drawable.o_compass, R.raw.compass),
		new Objects(R.string.bed, R.drawable.o_bed, R.raw.bed),
		new Objects(R.string.chair, R.drawable.o_chair, R.raw.chair),
		new Objects(R.string.gloves, R.drawable.o_gloves, R.raw.gloves),
		new Objects(R.string.lamp, R.drawable.o_lamp, R.raw.lamp),
		new Objects(R.string.phone, R.drawable.o_phone, R.raw.phone),
		new Objects(R.string.radio, R.drawable.o_radio, R.raw.radio),
		new Objects(R.string.sock, R.drawable.o_sock, R.raw.sock),
		new Objects(R.string.umbrella, R.drawable.o_umbrella, R.raw.umbrella),
		new Objects(R.string.zipper, R.drawable.o_zipper, R.raw.zipper),
	};

	/**
	 * Seven classroom items, with the same three-resource layout as every other word table.
	 */
	public static final Objects[] classroomWords = new Objects[] {
		new Objects(R.string.book, R.drawable.c_book, R.raw.book),
		new Objects(R.string.pencil, R.drawable.c_pencil, R.raw.pencil),
		new Objects(R.string.ruler, R.drawable.c_ruler, R.raw.ruler),
		new Objects(R.string.board, R.drawable.c_board, R.raw.board),
		new Objects(R.string.globe, R.drawable.c_globe, R.raw.globe),
		new Objects(R.string.glue, R.drawable.c_glue, R.raw.glue),
		new Objects(R.string.scissors, R.drawable.c_scissors, R.raw.scissors),
	};

	/**
	 * Nine animals, each with its own spoken sound resource.
	 */
	public static final Objects[] animalsWords = new Objects[] {
		new Objects(R.string.cat, R.drawable.a_cat, R.raw.cat),
		new Objects(R.string.dog, R.drawable.a_dog, R.raw.dog),
		new Objects(R.string.bee, R.drawable.a_bee, R.raw.bee),
		new Objects(R.string.cow, R.drawable.a_cow, R.raw.cow),
		new Objects(R.string.bird, R.drawable.a_bird, R.raw.bird),
		new Objects(R.string.chick, R.drawable.a_chick, R.raw.chick),
		new Objects(R.string.frog, R.drawable.a_frog, R.raw.frog),
		new Objects(R.string.sheep, R.drawable.a_sheep, R.raw.sheep),
		new Objects(R.string.rooster, R.drawable.a_rooster, R.raw.rooster),
	};

	/**
	 * Seventeen foods, the second-largest word table after objectsWords.
	 */
	public static final Objects[] foodWords = new Objects[] {
		new Objects(R.string.pretzel, R.drawable.f_pretzel, R.raw.pretzel),
		new Objects(R.string.yogurt, R.drawable.f_yogurt, R.raw.yogurt),
		new Objects(R.string.sushi, R.drawable.f_sushi, R.raw.sushi),
		new Objects(R.string.ketchup, R.drawable.f_ketchup, R.raw.ketchup),
		new Objects(R.string.lollipop, R.drawable.f_lollipop, R.raw.lollipop),
		new Objects(R.string.bread, R.drawable.f_bread, R.raw.bread),
		new Objects(R.string.honey, R.drawable.f_honey, R.raw.honey),
		new Objects(R.string.water, R.drawable.f_water, R.raw.water),
		new Objects(R.string.salad, R.drawable.f_salad, R.raw.salad),
		new Objects(R.string.donut, R.drawable.f_donut, R.raw.donut),
		new Objects(R.string.apple, R.drawable.f_apple, R.raw.apple),
		new Objects(R.string.cheese, R.drawable.f_cheese, R.raw.cheese),
		new Objects(R.string.egg, R.drawable.f_egg, R.raw.egg),
		new Objects(R.string.banana, R.drawable.f_banana, R.raw.banana),
		new Objects(R.string.milk, R.drawable.f_milk, R.raw.milk),
		new Objects(R.string.tomato, R.drawable.f_tomato, R.raw.tomato),
		new Objects(R.string.cake, R.drawable.f_cake, R.raw.cake),
	};

	/**
	 * Eight body parts.
	 */
	public static final Objects[] bodyWords = new Objects[] {
		new Objects(R.string.arm, R.drawable.b_arm, R.raw.arm),
		new Objects(R.string.eye, R.drawable.b_eye, R.raw.eye),
		new Objects(R.string.foot, R.drawable.b_foot, R.raw.foot),
		new Objects(R.string.leg, R.drawable.b_leg, R.raw.leg),
		new Objects(R.string.ear, R.drawable.b_ear, R.raw.ear),
		new Objects(R.string.mouth, R.drawable.b_mouth, R.raw.mouth),
		new Objects(R.string.hair, R.drawable.b_hair, R.raw.hair),
		new Objects(R.string.hand, R.drawable.b_hand, R.raw.hand),
	};

	/**
	 * Four colours. This is the smallest table along with transportWords, so a quiz that needs
	 * more than four distinct answers cannot be built from either alone.
	 */
	public static final Objects[] colorsWords = new Objects[] {
		new Objects(R.string.red, R.drawable.c_red, R.raw.red),
		new Objects(R.string.blue, R.drawable.c_blue, R.raw.blue),
		new Objects(R.string.green, R.drawable.c_green, R.raw.green),
		new Objects(R.string.yellow, R.drawable.c_yellow, R.raw.yellow),
	};

	public static final Objects[] transportWords = new Objects[] {
		new Objects(R.string.car, R.drawable.t_car, R.raw.car), 
		new Objects(R.string.bus, R.drawable.t_bus, R.raw.bus),
		new Objects(R.string.bike, R.drawable.t_bike, R.raw.bike),
		new Objects(R.string.plane, R.drawable.t_plane, R.raw.plane),
	};
	
	/**
	 * Six shapes.
	 */
	public static final Objects[] shapesWords = new Objects[] {
		new Objects(R.string.circle, R.drawable.s_circle, R.raw.circle), 
		new Objects(R.string.cube, R.drawable.s_cube, R.raw.cube),
		new Objects(R.string.oval, R.drawable.s_oval, R.raw.oval),
		new Objects(R.string.rectangle, R.drawable.s_rectangle, R.raw.rectangle),
		new Objects(R.string.square, R.drawable.s_square, R.raw.square),
		new Objects(R.string.triangle, R.drawable.s_triangle, R.raw.triangle),
	};

	/**
	 * Number words one to five, paired with drawables k1 to k5 in the same order, so the entry at
	 * index i names the number i + 1.
	 */
	public static final Objects[] numbersWords = new Objects[] {
		new Objects(R.string.one, R.drawable.k1, R.raw.one),
		new Objects(R.string.two, R.drawable.k2, R.raw.two),
		new Objects(R.string.three, R.drawable.k3, R.raw.three),
		new Objects(R.string.four, R.drawable.k4, R.raw.four),
		new Objects(R.string.five, R.drawable.k5, R.raw.five),
	};
	
	/**
	 * Eighteen praise clips, valid indexes 0 to 17. These are bare raw sound ids, with no text or
	 * picture as in the word tables.
	 */
	public static final int[] mSuccessWords = new int[] {
		R.raw.excellent, 
		R.raw.fantastic,
		R.raw.good_job2,
		R.raw.good_job,
		R.raw.good_work,
		R.raw.great,
		R.raw.great2,
		R.raw.outstanding,
		R.raw.thats_correct,
		R.raw.thats_right2,
		R.raw.great_job,
		R.raw.perfect,
		R.raw.superr,
		R.raw.way_to_go,
		R.raw.you_are_good,
		R.raw.you_did_it,
		R.raw.thats_right,
		R.raw.thats_right3,
	};
	
	/**
	 * Eleven clips, valid indexes 0 to 10. you_will_get_it appears twice, at indexes 0 and 9, so a
	 * uniform pick by index returns it twice as often as any other clip.
	 */
	public static final int[] mFailureWords = new int[] {
		R.raw.you_will_get_it,
		R.raw.not_quite,
		R.raw.not_quite2,
		R.raw.thats_better_than_ever,
		R.raw.this_is_better_than_ever,
		R.raw.try_again,
		R.raw.try_again2,
		R.raw.you_are_really_learning_alot,
		R.raw.you_are_really_learning_alot2,
		R.raw.you_will_get_it,
		R.raw.you_are_just_about_got_it,
	};
}
