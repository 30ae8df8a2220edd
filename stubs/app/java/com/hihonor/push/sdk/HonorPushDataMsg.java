/*
 * Honor push SDK stand-in (see HonorPushClient): NOT Honor's code. A data message (the stand-in sends none).
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
