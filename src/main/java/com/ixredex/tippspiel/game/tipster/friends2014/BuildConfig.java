package com.ixredex.tippspiel.game.tipster.friends2014;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixredex.tippspiel.game.tipster.friends2014";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "6.4.2";
  // Field from build type: release
  public static final String ServerURL = "https://api.example/";
}
