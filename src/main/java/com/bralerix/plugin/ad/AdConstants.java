/*
 * Lists the ad strategies as enum constants, of which there is one.
 */
package com.bralerix.plugin.ad;

public class AdConstants {
	public enum AdStrategy {
		Integrated_ins
	}
}
