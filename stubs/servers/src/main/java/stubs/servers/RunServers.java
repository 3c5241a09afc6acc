// Starts the replacement outage API and Google web services for a local run, and prints the
// Java system properties that point the app at them.
package stubs.servers;

public final class RunServers {

    private RunServers() {
    }

    public static void main(String[] args) throws Exception {
        OutageServer outages = OutageServer.start();
        PlacesServer places = PlacesServer.start();
        System.out.println("Outage API:          " + outages.baseUrl());
        System.out.println("Google web services: " + places.baseUrl());
        System.out.println("Start the app with:  -Dvector.baseUrl=" + outages.baseUrl()
                + " -Dgooglemaps.baseUrl=" + places.baseUrl());
        System.out.println("Press Ctrl+C to stop.");
        Thread.currentThread().join();
    }
}
