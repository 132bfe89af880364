package app.ads;

/**
 * Marks the component that starts a library scan (the splash screen); the library classes take it
 * as their owner.
 */
public interface AppComponent {
}
