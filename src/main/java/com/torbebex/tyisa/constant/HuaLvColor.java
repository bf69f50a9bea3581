/*
 * Holds one color resource constant as a hard-coded integer identifier.
 */
package com.torbebex.tyisa.constant;

public class HuaLvColor {
	
	public static final int LIGHTBLUE = 2131165293; 
}
