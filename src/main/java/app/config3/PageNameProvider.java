package app.config3;

/**
 * An activity that tells its page name; dialogs and trackers read it to know which page hosts them.
 */
public interface PageNameProvider {
    String getActivityName();
}
