// Stand-in for the Adjust SDK's event: a token with an optional revenue.
package com.adjust.sdk

class AdjustEvent(private val token: String) {
    private var revenue: String? = null

    fun setRevenue(amount: Double, currency: String) {
        revenue = "$amount $currency"
    }

    override fun toString() = "$token revenue=$revenue"
}
