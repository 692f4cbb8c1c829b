package nz.co.drasadex.engine.view.events;

/** Posted by a screen when it resumes, asking for the current upgrade status. */
public class ResumeEvent {
}
