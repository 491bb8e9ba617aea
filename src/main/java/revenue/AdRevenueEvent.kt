package revenue

// What an ad reports as its paid value.
interface AdRevenueEvent
