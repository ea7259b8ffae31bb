// Stand-in for the com.mobyport framework, which can't be had: only what the app calls.
package com.mobyport.framework;

/**
 * Holds the package name of the app that uses the framework.
 */
public class App {
	private static String PACKAGE_NAME;

	public static void setPACKAGE_NAME(final String packageName) {
		PACKAGE_NAME = packageName;
	}
}
