/*
 * lsSel is an array, so one answer can carry several chosen option indexes.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * The local user's answer to one question: item is the question's index, lsSel the chosen
 * options' indexes.
 */
public class VoteItemResult {
    public int item;
    public int[] lsSel;
}
