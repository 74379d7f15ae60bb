/*
 * Checks UtilEtc's file helpers in a temporary folder: copyFile reproduces every byte, deleteFile
 * removes only the named file, and deleteDirectory removes a nested tree with its contents.
 */
package androidx.info.speedycalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.info.speedycalc.util.UtilEtc;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyDeleteFileAndDeleteDirectory() throws Exception {
        File source = folder.newFile("a.bin");
        // The 10000 bytes cycle through all 256 values, so any truncation or reordering in the
        // copy shows up in the comparison.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(source.toPath(), bytes);
        File copy = new File(folder.getRoot(), "b.bin");
        UtilEtc.copyFile(source.getPath(), copy.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        UtilEtc.deleteFile(copy.getPath());
        assertFalse(copy.exists());
        assertTrue(source.exists());

        File tree = folder.newFolder("tree", "inner");
        new File(tree, "c.txt").createNewFile();
        // The tree holds a subfolder with a file, so removal must be recursive, and the sibling
        // source file must survive.
        UtilEtc.deleteDirectory(new File(folder.getRoot(), "tree").getPath());
        assertFalse(new File(folder.getRoot(), "tree").exists());
        assertTrue(source.exists());
    }
}
