/*
 * Holds a constant byte array and a factory that builds an AppVerdict from an installed package,
 * its bundle files, a kind and a container key.
 */
package app.diagnostics;

import lios.BundleFiles;
import lios.LappManifest;

public abstract class CoreProbeData {

/*
 Minimal WebAssembly module: exports a function "f" that returns 42.
*/
public static final byte[] MAGIC_HEADER = new byte[] {
        0x00,0x61,0x73,0x6d,
        0x01,0x00,0x00,0x00,0x01,0x05,0x01,0x60,
        0x00,0x01,0x7f,0x03,0x02,0x01,0x00,0x07,
        0x05,0x01,0x01,0x66,0x00,0x00,0x0a,0x06,
        0x01,0x04,0x00,0x41,0x2a,0x0b };


/**
 * Reads the manifest once, then combines id and builtin flag from app, name, version and security
 * version from the manifest, and publisher and trusted flag from sig.
 */
public static final AppVerdict create(InstalledPackage app, BundleFiles sig, AppKind kind, String containerKey) {
    LappManifest mf = sig.getManifest();
    return new AppVerdict(
      app.getId(), kind, containerKey, mf.getName(), mf.getVersion(), sig.getPublisher(), sig.getTrusted(), mf.getSecurityVersion(), app.builtin);
}

}
