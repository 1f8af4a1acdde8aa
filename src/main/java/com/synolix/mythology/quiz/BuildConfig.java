package com.synolix.mythology.quiz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.english.grammar.test.level2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comEnglishGrammarTestLevel2";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "6.0";
}
