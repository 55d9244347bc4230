/*
 * Holds a permission-name constant for code that refers to it.
 */
package com.evmero.gameoptimizer;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.evmero.gameoptimizer.pokemongooptimizer.permission.C2D_MESSAGE";
  }
}
