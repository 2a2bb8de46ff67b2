package com.talrivio.gts.helper;

/**
 * How race cards are shown: a scrolling list or the card stack.
 */
public enum ViewType {
    LIST, STACK
}
