/*
 * Checks that a player's job data survives a save and load in both JSON and SQLite storage, and
 * that a broken or locked store yields an empty record without writing over what is already
 * stored. Each test sets up a farmer with known progress through admin commands. It then reads the
 * record through a newly built PersistenceService, so what is checked is the stored copy and not
 * the game's in-memory one.
 */
package torterix.mc.jobs_cobb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.run;

import torterix.mc.jobs_cobb.model.PlayerJobsData;
import torterix.mc.jobs_cobb.model.ProfessionProgress;
import torterix.mc.jobs_cobb.service.PersistenceService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StorageTest {
    /**
     * Tests change fields of the shared config object, so it is reloaded after each one; without
     * this a storage type set here would carry into the next test.
     */
    @AfterEach
    void restore() {
        TestGame.restoreConfig();
    }

    // A new service has an empty cache, so getOrLoad reads the store.
    private static PersistenceService newService() {
        return new PersistenceService(TestGame.launcher().server, Jobs_cobb.getConfigService());
    }

    private static PlayerJobsData load(UUID uuid) {
        return newService().getOrLoad(uuid);
    }

    private static Path jsonFile(UUID uuid) {
        return TestGame.dataDirectory().resolve("players").resolve(uuid + ".json");
    }

    /**
     * Sets the type and then has the running game's persistence service reload its mode, so the
     * live service also writes to the chosen store. Tests that only assign the field leave the
     * live service in its old mode and depend on newly built services reading the config.
     */
    private static void useStorage(String type) {
        TestGame.config().storage.type = type;
        Jobs_cobb.getPersistenceService().reloadStorageMode();
    }

    /**
     * The admin commands give a new player the farmer job, 150 XP and 4 towards harvest_wheat; the
     * tests expect this to be on disk afterwards, and assertFarmerProgress checks exactly these
     * values.
     */
    private static class_3222 farmerWithProgress() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        run("/jobsadmin setprofession " + name + " farmer");
        run("/jobsadmin addxp " + name + " farmer 150");
        run("/jobsadmin setobjective " + name + " farmer harvest_wheat 4");
        return player;
    }

    private static void assertFarmerProgress(PlayerJobsData data) {
        // With the configured leveling curve, 150 XP must leave the farmer at level 2. Objective
        // progress is keyed as tier id, colon, objective id, and the daily reset date must be
        // today.
        assertEquals(List.of("farmer"), data.activeProfessions);
        ProfessionProgress farmer = data.professionData.get("farmer");
        assertEquals(2, farmer.level);
        assertEquals(150, farmer.totalXp);
        assertEquals(4L, farmer.objectiveProgress.get("farmer_1:harvest_wheat"));
        assertEquals(LocalDate.now(), farmer.lastDailyReset);
    }

    @Test
    void aPlayerSavedAsJsonLoadsAgain() {
        UUID uuid = farmerWithProgress().method_5667();
        assertTrue(Files.exists(jsonFile(uuid)));
        assertFarmerProgress(load(uuid));
    }

    @Test
    void anUnreadableJsonFileLoadsAsANewPlayerAndIsNotWrittenOver() throws Exception {
        // The truncated JSON cannot be parsed. The service must still return a record for this
        // UUID with no active jobs, and a later save must leave the broken file exactly as it was
        // written.
        UUID uuid = UUID.randomUUID();
        Files.writeString(jsonFile(uuid), "{\"activeProfessions\": [");
        PersistenceService service = newService();
        PlayerJobsData data = service.getOrLoad(uuid);
        assertEquals(uuid, data.playerUuid);
        assertEquals(List.of(), data.normalizedActiveProfessions());
        service.save(uuid);
        assertEquals("{\"activeProfessions\": [", Files.readString(jsonFile(uuid)));
    }

    @Test
    void aLockedDatabaseLoadsAsANewPlayerAndIsNotWrittenOver() throws Exception {
        useStorage("sqlite");
        UUID uuid = farmerWithProgress().method_5667();
        PersistenceService service = newService();
        // This second connection opens an exclusive SQLite transaction, so reads of players.db
        // fail while it is held. The load inside the block returns an empty record. Once
        // try-with-resources closes the lock, saving that empty record must not replace the
        // farmer's stored progress, as the final load shows.
        try (Connection lock = DriverManager.getConnection("jdbc:sqlite:" + TestGame.dataDirectory().resolve("players.db"));
             Statement statement = lock.createStatement()) {
            statement.execute("BEGIN EXCLUSIVE");
            assertEquals(List.of(), service.getOrLoad(uuid).normalizedActiveProfessions());
        }
        service.save(uuid);
        assertFarmerProgress(load(uuid));
    }

    @Test
    void sqliteRoundTripsAndCarriesOverToJsonWhenSwitchedBack() {
        useStorage("sqlite");
        UUID uuid = farmerWithProgress().method_5667();
        // In SQLite mode no per-player JSON file is written.
        assertFalse(Files.exists(jsonFile(uuid)));
        assertFarmerProgress(load(uuid));

        // Back on JSON, a player found only in the database is loaded from it and written as JSON.
        TestGame.config().storage.type = "json";
        assertFarmerProgress(load(uuid));
        assertTrue(Files.exists(jsonFile(uuid)));
    }

    @Test
    void aJsonOnlyPlayerIsImportedIntoSqlite() throws Exception {
        // The player is saved as JSON first, and the load in SQLite mode imports it. Deleting the
        // file afterwards shows that the second load came from the database and not from the JSON.
        UUID uuid = farmerWithProgress().method_5667();
        TestGame.config().storage.type = "sqlite";
        assertFarmerProgress(load(uuid));

        Files.delete(jsonFile(uuid));
        assertFarmerProgress(load(uuid));
    }
}
