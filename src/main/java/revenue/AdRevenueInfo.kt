/*
 * valueMicros counts millionths: 1_500_000 with USD is reported as 1.5 USD.
 */
package revenue

data class AdRevenueInfo(
    val valueMicros: Long,
    val currencyCode: String,
    val precision: Int,
    val adUnitId: String,
    val unitName: String
) : AdRevenueEvent
