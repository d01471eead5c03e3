/*
 * Runs a whole project lifecycle through GenerativeProjectManager and GenerativeProject. Two
 * projects are created from the singleton and saved with an 8x8 bitmap, which also writes a
 * thumbnail file. They are then looked up through fresh manager instances, which only see what is
 * on disk. After one project is deleted, the other must survive. The order of steps matters
 * because each new manager sees only what earlier saves and the delete left behind.
 */
package com.dranonix.art.generator.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Generative projects are created, saved to disk, found again after a reload, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerativeProjectManagerTest {

    @Test
    public void projectsAreCreatedSavedFoundAndDeleted() {
        GenerativeProjectManager manager = GenerativeProjectManager.getInstance();
        GenerativeProject kept = manager.createProject();
        GenerativeArtBlock block = new GenerativeArtBlock();
        block.artBlockName = "sakura";
        // The mix-color category is what makes getMixColorCount return 1 after the reload below.
        block.category = ShaderGroup.CATEGORY_MIX_COLOR;
        kept.addArtBlock(0, block);
        kept.saveProject(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        GenerativeProject deleted = manager.createProject();
        // The second project is also saved so the delete is checked against an entry that exists
        // on disk and in the singleton.
        deleted.saveProject(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(new File(GenerativeProject.getThumbnailPath(kept.projectID)).isFile());

        // A fresh manager reads the saved list back from disk.
        GenerativeProject loaded = new GenerativeProjectManager().findProject(kept.projectID);
        assertNotNull(loaded);
        assertEquals("sakura", loaded.pelvaVel.get(0).artBlockName);
        assertEquals(1, loaded.getMixColorCount());
        // Before deletion, a new manager must find the second project too, so its later absence
        // comes from deleteProject.
        assertNotNull(new GenerativeProjectManager().findProject(deleted.projectID));

        deleted.deleteProject();
        // Both the singleton and a new manager must stop finding it, the kept project must still
        // load, and the deleted project's config file must be gone.
        assertNull(manager.findProject(deleted.projectID));
        assertNull(new GenerativeProjectManager().findProject(deleted.projectID));
        assertNotNull(new GenerativeProjectManager().findProject(kept.projectID));
        assertFalse(new File(GenerativeProject.getProjectConfigPath(deleted.projectID)).exists());
    }
}
