/*
 * Empty billing configuration type; it declares no fields or methods.
 */
package com.ixtafen.billing;

public class BillingConfig {
}
