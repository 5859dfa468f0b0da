/*
 * Stand-in for the theme module's keyboard states, which no registry serves: the state that
 * ImeStateManager finds for the keyboard.
 */
package com.kika.thememodule.state;

public class ImeState {
}
