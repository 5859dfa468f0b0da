/*
 * Stand-in for the theme module's keyboard states, which no registry serves: the keyboard's
 * package is installed.
 */
package com.kika.thememodule.state;

public class InstalledState extends ImeState {
}
