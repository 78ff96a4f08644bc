/*
 * Declares an entry point whose main method does nothing.
 */
package com.drarenor.tool;

public class App {
	
    public static void main(String[] args) throws Exception {
    }

}
