/*
 * Final class implementing AppStub, with no members of its own.
 */
package com.calterio.merchant;

import stub.AppStub;

public final class MerchantStub implements AppStub {
}
