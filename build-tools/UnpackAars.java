/*
 * Unpacks every .aar in the folder given as the first argument. Entries of its classes.jar and of
 * any jar under libs/ go into one shared class folder (second argument), and its manifest, R.txt
 * and res/ entries go into a subfolder of the third folder named after the AAR. main walks each
 * archive's entries and passes each embedded jar's stream to unjar, which writes its entries out.
 * A later file with the same path replaces an earlier one.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Merges the classes of every AAR in a folder into one class folder, and keeps each AAR's manifest, R.txt and res/. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), extras = Paths.get(args[2]);
        Files.createDirectories(classes);
        // The class folder is created first, so a missing AAR folder yields an empty class folder,
        // not an error.
        if (!Files.isDirectory(aars)) return;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : ds) {
                // For example "foo-1.0.aar" becomes "foo-1.0", the name of its extras subfolder.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    var entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry e = entries.nextElement();
                        if (e.isDirectory()) continue;
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                        } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/")) {
                            Path out = extras.resolve(name).resolve(n).normalize();
                            // An entry whose normalized path leaves the AAR's subfolder, such as
                            // "res/../../x", is skipped.
                            if (!out.startsWith(extras.resolve(name).normalize())) continue;
                            Files.createDirectories(out.getParent());
                            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                }
            }
        }
    }

    static void unjar(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // The jar manifest and signature files are not copied into the merged class folder.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path out = classes.resolve(n).normalize();
            if (!out.startsWith(classes)) continue;
            Files.createDirectories(out.getParent());
            // Reading from zin stops at the end of the current entry, so only this entry's bytes
            // are copied.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
