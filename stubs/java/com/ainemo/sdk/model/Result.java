// Stand-in for the Nemo meeting SDK's Result: the outcome of a create or call (the stand-in's always succeed).
package com.ainemo.sdk.model;

public class Result {
}
