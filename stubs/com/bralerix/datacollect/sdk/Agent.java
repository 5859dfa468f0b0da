/*
 * Stand-in for the data-collection SDK, which no registry serves: it collects nothing and names one
 * channel for every install.
 */
package com.bralerix.datacollect.sdk;

public class Agent {
	public static String getChannel() {
		return "default";
	}
}
