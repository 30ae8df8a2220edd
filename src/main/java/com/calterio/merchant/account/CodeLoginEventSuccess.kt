/*
 * Empty class holding no data, so only its type carries meaning.
 */
package com.calterio.merchant.account

class CodeLoginEventSuccess {
}
