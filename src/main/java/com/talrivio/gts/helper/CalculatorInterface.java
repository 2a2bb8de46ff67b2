package com.talrivio.gts.helper;

/**
 * Lets ActivityCalculator clear whichever calculator fragment is shown.
 */
public interface CalculatorInterface {

    void onClear();
}
