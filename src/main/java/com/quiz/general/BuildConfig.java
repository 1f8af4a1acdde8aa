package com.quiz.general;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.english.grammar.test.level2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comEnglishGrammarTestLevel2";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "8.0";
}
