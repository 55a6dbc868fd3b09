package com.sylatix.mp.merchant.model;

/**
 * The crypto options of one card network in a tokenization request.
 */
public class BaseCryptoOptionsModel {
}
