// Stand-in for the voice fusion framework's status listener (speech.fusion.framework.api.module.
// status): told when speech becomes active or quiet and when the vision bubble shows or hides.
package speech.fusion.framework.api.module.status;

public interface StatusListener {
    void onActive();

    void onQuiet();

    void onShowVisionBubble();

    void onHideVisionBubble();
}
