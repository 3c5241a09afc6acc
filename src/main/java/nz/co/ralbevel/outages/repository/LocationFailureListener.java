package nz.co.ralbevel.outages.repository;

final class LocationFailureListener implements com.google.android.gms.g.d {
    private final io.a.n emitter;

    LocationFailureListener(io.a.n emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void a(Exception exception) {
        io.a.n emitter = this.emitter;
        // The failure reaches the emitter as an error, followed by a().
        emitter.a(exception);
        emitter.a();
    }
}
