/*
 * Declares an empty class in the offer package with no fields or methods.
 */
package com.calbevex.livewallpapers.logic.offer;

public class TapJoyOfferLogic {
}
