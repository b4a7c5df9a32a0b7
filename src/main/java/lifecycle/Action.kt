package lifecycle

/**
 * What a view asks its presenter to do.
 */
interface Action

typealias PresenterAction = Action
