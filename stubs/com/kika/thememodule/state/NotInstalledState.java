/*
 * Stand-in for the theme module's keyboard states, which no registry serves: the keyboard's
 * package is not installed.
 */
package com.kika.thememodule.state;

public class NotInstalledState extends ImeState {
}
