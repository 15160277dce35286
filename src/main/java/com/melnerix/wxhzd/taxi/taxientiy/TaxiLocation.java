package com.melnerix.wxhzd.taxi.taxientiy;

/** A taxi's position; TaxiMap declares a list of them and reads no member. */
public class TaxiLocation {
}
