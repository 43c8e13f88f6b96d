/*
 * Checks the modes of FiltroArchivos and ComparadorMultiuso on temporary files, byte arrays and
 * JSObjects.
 */
package app.veldarex.firme;

import static org.junit.Assert.assertEquals;

import com.getcapacitor.JSObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchivosTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filtroPorModo() throws Exception {
        File d = tmp.getRoot();
        new File(d, "sub").mkdir();
        new File(d, "a.txt").createNewFile();
        new File(d, "b.tmp").createNewFile();
        // Mode 0 keeps only files and mode 1 only directories; mode 2 keeps the directory and the
        // .txt file but not the .tmp one.
        assertEquals(Set.of("a.txt", "b.tmp"), Set.of(d.list(new FiltroArchivos(0))));
        assertEquals(Set.of("sub"), Set.of(d.list(new FiltroArchivos(1))));
        assertEquals(Set.of("a.txt", "sub"), Set.of(d.list(new FiltroArchivos(2))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void comparadorPorModo() throws Exception {
        List<File> archivos = new ArrayList<>();
        for (long t : new long[]{2_000_000, 9_000_000, 5_000_000}) {
            File f = tmp.newFile("f" + t);
            // Modification times are set out of order, and mode 0 must put the newest file first:
            // 9000000, then 5000000, then 2000000.
            f.setLastModified(t);
            archivos.add(f);
        }
        archivos.sort(new ComparadorMultiuso(0));
        assertEquals(List.of("f9000000", "f5000000", "f2000000"), archivos.stream().map(File::getName).toList());

        List<byte[]> bytes = new ArrayList<>(List.of(new byte[]{1, 2}, new byte[]{1}, new byte[]{(byte) 0xFF}, new byte[0]));
        bytes.sort(new ComparadorMultiuso(1));
        // 0xFF is stored as -1 and sorts before 1, so bytes compare signed; the empty array comes
        // first, and [1] comes before its extension [1, 2].
        assertEquals("[][-1][1][1, 2]", bytes.stream().map(Arrays::toString).reduce("", String::concat));
        assertEquals(0, new ComparadorMultiuso(1).compare(new byte[]{4, 5}, new byte[]{4, 5}));

        List<JSObject> objetos = new ArrayList<>(List.of(new JSObject("{\"id\":\"b\"}"), new JSObject("{\"id\":\"a\"}"), new JSObject()));
        objetos.sort(new ComparadorMultiuso(2));
        // Mode 2 orders by the "id" string, with the object that has no id placed first.
        assertEquals("[{}, {\"id\":\"a\"}, {\"id\":\"b\"}]", objetos.toString());
    }
}
