/*
 * Defines one shared state machine for a sign-up verification flow. Its states are
 * ActionTicketEvent values, its events are VerifyState values and its side effects are ResultState
 * values. SignUpGraphBuilder starts the machine in Idle and wires four states, each defined by its
 * own private builder. An ActionTicketReady event in any of the four states moves to a fresh
 * TicketCreated holding the event's data, while Started or Reset fall back to Idle. Every handled
 * transition is then logged.
 */
package account.domain

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.tinder.StateMachine

/**
 * The machine is created once inside this object, so all callers share its current state.
 */
internal object SignUpMachine {
    val machine = StateMachine.create<ActionTicketEvent, VerifyState, ResultState> {
        SignUpGraphBuilder.buildGraph(this)
    }
}

internal object SignUpGraphBuilder {
    fun buildGraph(create: StateMachine.GraphBuilder<ActionTicketEvent, VerifyState, ResultState>) {
        // Matchers select a definition by state class, so each ActionTicketEvent subtype gets
        // exactly one block below. An event with no on<> handler in that block yields an invalid
        // transition and leaves the state unchanged.
        create.initialState(ActionTicketEvent.Idle)
        create.state(StateMachine.Matcher.any<ActionTicketEvent, ActionTicketEvent.Idle>()) {
            IdleStateBuilder.defineState(this)
        }
        create.state(StateMachine.Matcher.any<ActionTicketEvent, ActionTicketEvent.TicketCreated>()) {
            PendingStateBuilder.defineState(this)
        }
        create.state(StateMachine.Matcher.any<ActionTicketEvent, ActionTicketEvent.EmailCaptchaCreated>()) {
            VerifyStateBuilder.defineState(this)
        }
        create.state(StateMachine.Matcher.any<ActionTicketEvent, ActionTicketEvent.EmailCaptchaVerified>()) {
            CompleteStateBuilder.defineState(this)
        }
        // This runs after every transition attempt, including invalid ones, so the logger filters
        // those out itself.
        create.onTransition {
            StateChangeLogger.logStateChange(it)
        }
    }

    private object IdleStateBuilder {
        fun defineState(state: StateMachine.GraphBuilder<ActionTicketEvent, VerifyState, ResultState>.StateDefinitionBuilder<ActionTicketEvent.Idle>) {
            with(state) {
                // In Idle only ActionTicketReady is handled, and the new TicketCreated copies the
                // account, ticket, verify methods and user info from the event (it), not from the
                // state.
                state.on<VerifyState.ActionTicketReady> {
                    transitionTo(ActionTicketEvent.TicketCreated(it.account, it.actionTicket, it.verifyMethods, it.userInfo), ResultState.Empty)
                }
                // Ignore other events
            }
        }
    }

    private object PendingStateBuilder {
        fun defineState(state: StateMachine.GraphBuilder<ActionTicketEvent, VerifyState, ResultState>.StateDefinitionBuilder<ActionTicketEvent.TicketCreated>) {
            with(state) {
                state.on<VerifyState.ActionTicketReady> {
                    transitionTo(ActionTicketEvent.TicketCreated(it.account, it.actionTicket, it.verifyMethods, it.userInfo), ResultState.Empty)
                }
                // Carries the current state's data over
                state.on<VerifyState.Cancelled> {
                    // The unqualified names resolve to the current TicketCreated receiver (this),
                    // so a ticket created for one account moves to EmailCaptchaCreated with that
                    // same account, whatever the Cancelled event holds.
                    transitionTo(ActionTicketEvent.EmailCaptchaCreated(account, actionTicket, verifyMethods, userInfo), ResultState.Empty)
                }
                // Started abandons the pending ticket and drops its data by returning to Idle,
                // which carries no data.
                state.on<VerifyState.Started> {
                    transitionTo(ActionTicketEvent.Idle, ResultState.Empty)
                }
                // Ignore other events
            }
        }
    }

    private object VerifyStateBuilder {
        fun defineState(state: StateMachine.GraphBuilder<ActionTicketEvent, VerifyState, ResultState>.StateDefinitionBuilder<ActionTicketEvent.EmailCaptchaCreated>) {
            with(state) {
                state.on<VerifyState.ActionTicketReady> {
                    transitionTo(ActionTicketEvent.TicketCreated(it.account, it.actionTicket, it.verifyMethods, it.userInfo), ResultState.Empty)
                }
                // Carries the current state's data over
                state.on<VerifyState.Finished> {
                    // No side effect is passed, so this transition emits no ResultState, unlike
                    // every other transition here, which emits ResultState.Empty.
                    transitionTo(ActionTicketEvent.EmailCaptchaVerified(account, actionTicket, verifyMethods, userInfo))
                }
                state.on<VerifyState.Started> {
                    transitionTo(ActionTicketEvent.Idle, ResultState.Empty)
                }
                // Ignore other events
            }
        }
    }

    private object CompleteStateBuilder {
        fun defineState(state: StateMachine.GraphBuilder<ActionTicketEvent, VerifyState, ResultState>.StateDefinitionBuilder<ActionTicketEvent.EmailCaptchaVerified>) {
            with(state) {
                state.on<VerifyState.ActionTicketReady> {
                    transitionTo(ActionTicketEvent.TicketCreated(it.account, it.actionTicket, it.verifyMethods, it.userInfo), ResultState.Empty)
                }
                // Reset is handled only in this state, and both Reset and Started return a
                // verified flow to Idle.
                state.on<VerifyState.Reset> {
                    transitionTo(ActionTicketEvent.Idle, ResultState.Empty)
                }
                state.on<VerifyState.Started> {
                    transitionTo(ActionTicketEvent.Idle, ResultState.Empty)
                }
                // Ignore other events
            }
        }
    }

    private object StateChangeLogger {
        fun logStateChange(transition: StateMachine.Transition<ActionTicketEvent, VerifyState, ResultState>) {
            // Transitions for events the current state does not handle are skipped, so only
            // handled events reach the debug log, named by each state's eventType.
            if (transition is StateMachine.Transition.Valid) {
                LogUtils.logDebug("state change from: " +
                        "${transition.fromState.eventType}, " +
                        "to: ${transition.toState.eventType}")
            }
        }
    }
}
