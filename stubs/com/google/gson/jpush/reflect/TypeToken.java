package com.google.gson.jpush.reflect;

/**
 * Stand-in for the TypeToken that JPush ships repackaged: the served com.google.gson TypeToken
 * reads the type argument of the anonymous subclass and gives it by getType().
 */
public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }
}
