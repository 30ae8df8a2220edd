package com.calterio.merchant.data.datacentre

/**
 * A filter option of a card's title filter (DataCenterTitleView): the name shown and the key sent, the same thing as
 * the filter bar's NK.
 */
typealias FilterOption = NK
