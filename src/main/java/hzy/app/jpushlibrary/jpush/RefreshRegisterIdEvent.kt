/*
 * Empty event that JPushReceiver posts when a registration id is reported.
 */
package hzy.app.jpushlibrary.jpush

open class RefreshRegisterIdEvent
