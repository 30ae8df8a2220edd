/*
 * Marker contract that adds nothing beyond the manage() entry point of IImManager.
 */
package com.calterio.im.sdk.chat.manager

interface IImWaitingManager : IImManager{
}
