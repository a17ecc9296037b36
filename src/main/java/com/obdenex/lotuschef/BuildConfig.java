package com.obdenex.lotuschef;

// AUTO-GENERATED FILE.  DO NOT MODIFY.

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.obdenex.lotuschef2";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "LotusChef";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.0.0";
}
