/*
 * Declares an empty public class with no fields or methods.
 */
package com.obdera.med.exam.bank.exam.data;

public class PlaceholderOne {
}
