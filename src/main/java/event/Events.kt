/*
 * Empty marker classes posted on EventBus; subscribers tell them apart only by type.
 */
package event

class PaySuccessEvent

class PayFailEvent

class PayErrorEvent

class LoginSuccessEvent
