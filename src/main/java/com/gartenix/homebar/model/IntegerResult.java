/*
 * Plain holder for a single int result, 0 until setResult runs.
 */
package com.gartenix.homebar.model;

public class IntegerResult {

    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
