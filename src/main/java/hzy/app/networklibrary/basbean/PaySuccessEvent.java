/*
 * Carries no data; receiving an instance is the whole message.
 */
package hzy.app.networklibrary.basbean;

public class PaySuccessEvent {
}
