/*
 * Loads, caches and saves each player's profession data, either as one JSON file per player or as
 * one SQLite row per player, depending on the configured storage type. A load checks the active
 * backend first and falls back to the other one, copying any data found there into the active
 * backend. Data that throws while being read is replaced with fresh data, and the player is marked
 * so that neither save path overwrites the stored copy. backupAll saves the cache first and then
 * copies the active backend's files into a timestamped directory.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.PlayerJobsData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class PersistenceService {
    /**
     * One instance serves both JSON files and SQLite payloads, so both backends store the same
     * text format.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
            .setPrettyPrinting()
            .create();
    /**
     * Backup directories are named to the second. A second backup within the same second reuses
     * the directory, and copying over an existing file then throws.
     */
    private static final DateTimeFormatter BACKUP_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private final Path dataDirectory;
    private final Path playersDirectory;
    private final Path backupsDirectory;
    private final ConfigService configService;
    /**
     * Every loaded player stays here, and saveAll writes each cached entry but the unreadable ones.
     */
    private final Map<UUID, PlayerJobsData> cache = new LinkedHashMap<>();
    /**
     * Players whose stored data failed to load. They play on fresh data that is never written over
     * the stored data.
     */
    private final Set<UUID> unreadablePlayers = new HashSet<>();
    /**
     * This is resolved even in JSON mode, so JSON loads can still find an SQLite row to migrate.
     */
    private Path sqliteFile;
    private StorageMode storageMode;

    public PersistenceService(MinecraftServer server, ConfigService configService) {
        this.configService = configService;
        // Players and backups directories sit beneath this base.
        this.dataDirectory = server.method_27050(class_5218.field_24188).resolve("config").resolve("jobs-cobb");
        this.playersDirectory = dataDirectory.resolve("players");
        this.backupsDirectory = dataDirectory.resolve("backups");
        try {
            Files.createDirectories(playersDirectory);
            Files.createDirectories(backupsDirectory);
        } catch (IOException exception) {
            // A missing data directory is fatal, so the service cannot be constructed without its
            // storage.
            throw new IllegalStateException("Unable to create Jobs Cobb data directories", exception);
        }
        // Must run after dataDirectory is set, because the SQLite path resolves against it.
        reloadStorageMode();
    }

    public PlayerJobsData getOrLoad(UUID playerUuid) {
        // Each player is loaded once. Callers mutate the returned cached object, and save writes
        // that same object.
        return cache.computeIfAbsent(playerUuid, uuid -> load(uuid));
    }

    /**
     * Players never loaded are ignored. Active professions are normalized before every write.
     */
    public void save(UUID playerUuid) {
        PlayerJobsData data = cache.get(playerUuid);
        if (data == null) {
            return;
        }
        data.normalizedActiveProfessions();

        switch (storageMode) {
            case JSON -> saveJson(playerUuid, data);
            case SQLITE -> saveSqlite(playerUuid, data);
        }
    }

    public void saveAll() {
        cache.keySet().forEach(this::save);
    }

    /**
     * Saving first makes the copy reflect in-memory state. Any failure, including one thrown
     * inside backupJson's lambda, surfaces as IllegalStateException.
     */
    public Path backupAll() {
        saveAll();
        Path target = backupsDirectory.resolve(BACKUP_FORMAT.format(LocalDateTime.now()));
        try {
            Files.createDirectories(target);
            if (storageMode == StorageMode.JSON && Files.exists(playersDirectory)) {
                backupJson(target);
            } else if (storageMode == StorageMode.SQLITE && Files.exists(sqliteFile)) {
                Files.copy(sqliteFile, target.resolve(sqliteFile.getFileName()));
            }
            return target;
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to create Jobs Cobb backup", exception);
        }
    }

    private PlayerJobsData load(UUID playerUuid) {
        return switch (storageMode) {
            case JSON -> loadJsonWithFallback(playerUuid);
            case SQLITE -> loadSqliteWithFallback(playerUuid);
        };
    }

    /**
     * Example: " SQLite " trims and lowercases to sqlite. Any other value, null or an unknown name
     * selects JSON. The cache is kept, so later saves go to the newly selected backend.
     */
    public void reloadStorageMode() {
        JobsConfig.Storage storage = configService.getConfig().storage;
        String requestedType = storage == null || storage.type == null ? "json" : storage.type.trim().toLowerCase(Locale.ROOT);
        this.storageMode = "sqlite".equals(requestedType) ? StorageMode.SQLITE : StorageMode.JSON;
        // A null or blank name falls back to players.db inside the data directory.
        String sqliteName = storage == null || storage.sqliteFile == null || storage.sqliteFile.isBlank()
                ? "players.db"
                : storage.sqliteFile;
        this.sqliteFile = dataDirectory.resolve(sqliteName);
        if (storageMode == StorageMode.SQLITE) {
            // The table is created only when SQLite is the active backend.
            initializeSqlite();
        }
        Jobs_cobb.LOGGER.info("Jobs Cobb player storage backend: {}", storageMode.name().toLowerCase());
    }

    private PlayerJobsData loadJsonWithFallback(UUID playerUuid) {
        Path source = playersDirectory.resolve(playerUuid + ".json");
        if (Files.exists(source)) {
            return loadJson(playerUuid, source);
        }

        PlayerJobsData sqliteData = loadSqlite(playerUuid);
        if (sqliteData != null) {
            // Writing the migrated data as JSON lets the next load find the file directly.
            saveJson(playerUuid, sqliteData);
            return sqliteData;
        }

        return new PlayerJobsData(playerUuid);
    }

    private PlayerJobsData loadSqliteWithFallback(UUID playerUuid) {
        PlayerJobsData sqliteData = loadSqlite(playerUuid);
        if (sqliteData != null) {
            return sqliteData;
        }

        Path source = playersDirectory.resolve(playerUuid + ".json");
        if (Files.exists(source)) {
            PlayerJobsData jsonData = loadJson(playerUuid, source);
            // If the file could not be read, loadJson has already marked the player, so this write
            // is skipped.
            saveSqlite(playerUuid, jsonData);
            return jsonData;
        }

        return new PlayerJobsData(playerUuid);
    }

    /**
     * An empty file makes Gson return null, which yields fresh data without marking the player.
     * Any thrown exception marks the player unreadable.
     */
    private PlayerJobsData loadJson(UUID playerUuid, Path source) {
        try (BufferedReader reader = Files.newBufferedReader(source, StandardCharsets.UTF_8)) {
            PlayerJobsData data = GSON.fromJson(reader, PlayerJobsData.class);
            if (data == null) {
                return new PlayerJobsData(playerUuid);
            }
            // The UUID always comes from the caller's key, never from the stored content.
            data.playerUuid = playerUuid;
            data.normalizedActiveProfessions();
            return data;
        } catch (Exception exception) {
            Jobs_cobb.LOGGER.error("Failed to load profession data for {}", playerUuid, exception);
            unreadablePlayers.add(playerUuid);
            return new PlayerJobsData(playerUuid);
        }
    }

    /**
     * Returns null for a missing file, a missing row, a null payload or an error. Only an error
     * marks the player unreadable.
     */
    private PlayerJobsData loadSqlite(UUID playerUuid) {
        // Skips opening a connection when no database file exists.
        if (sqliteFile == null || Files.notExists(sqliteFile)) {
            return null;
        }
        String sql = "SELECT payload FROM player_jobs WHERE uuid = ?";
        try (Connection connection = connectSqlite();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, playerUuid.toString());
            try (ResultSet result = statement.executeQuery()) {
                if (!result.next()) {
                    return null;
                }
                PlayerJobsData data = GSON.fromJson(result.getString("payload"), PlayerJobsData.class);
                if (data == null) {
                    return null;
                }
                data.playerUuid = playerUuid;
                data.normalizedActiveProfessions();
                return data;
            }
        } catch (Exception exception) {
            Jobs_cobb.LOGGER.error("Failed to load SQLite profession data for {}", playerUuid, exception);
            unreadablePlayers.add(playerUuid);
            return null;
        }
    }

    private void saveJson(UUID playerUuid, PlayerJobsData data) {
        // Keeps the stored copy intact for players whose data failed to load. Write errors are
        // logged, not thrown.
        if (unreadablePlayers.contains(playerUuid)) {
            return;
        }
        Path target = playersDirectory.resolve(playerUuid + ".json");
        try {
            Files.writeString(target, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            Jobs_cobb.LOGGER.error("Failed to save JSON profession data for {}", playerUuid, exception);
        }
    }

    private void saveSqlite(UUID playerUuid, PlayerJobsData data) {
        if (unreadablePlayers.contains(playerUuid)) {
            return;
        }
        // Upsert keyed on uuid, so repeated saves replace the row instead of failing on the
        // primary key.
        String sql = """
                INSERT INTO player_jobs(uuid, payload, updated_at)
                VALUES (?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET payload = excluded.payload, updated_at = excluded.updated_at
                """;
        try (Connection connection = connectSqlite();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, playerUuid.toString());
            statement.setString(2, GSON.toJson(data));
            // The timestamp is stored as ISO local date-time text, matching the TEXT column.
            statement.setString(3, LocalDateTime.now().toString());
            statement.executeUpdate();
        } catch (SQLException exception) {
            Jobs_cobb.LOGGER.error("Failed to save SQLite profession data for {}", playerUuid, exception);
        }
    }

    private void initializeSqlite() {
        try (Connection connection = connectSqlite(); Statement statement = connection.createStatement()) {
            // IF NOT EXISTS makes this repeatable on every reload. Each row holds a player's full
            // data as JSON in payload.
            statement.executeUpdate("""
                    CREATE TABLE IF NOT EXISTS player_jobs (
                        uuid TEXT PRIMARY KEY,
                        payload TEXT NOT NULL,
                        updated_at TEXT NOT NULL
                    )
                    """);
        } catch (SQLException exception) {
            throw new IllegalStateException("Unable to initialize SQLite player storage", exception);
        }
    }

    /**
     * A new connection is opened per call, and callers close it through try-with-resources.
     */
    private Connection connectSqlite() throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + sqliteFile.toAbsolutePath());
    }

    private void backupJson(Path target) throws IOException {
        try (Stream<Path> stream = Files.list(playersDirectory)) {
            // Only regular files are copied, so subdirectories are skipped. The lambda cannot
            // throw IOException, hence the unchecked wrapper.
            stream.filter(Files::isRegularFile).forEach(path -> {
                try {
                    Files.copy(path, target.resolve(path.getFileName()));
                } catch (IOException exception) {
                    throw new IllegalStateException(exception);
                }
            });
        }
    }

    private enum StorageMode {
        JSON,
        SQLITE
    }

    /**
     * Stores dates as ISO text. Reading also accepts an object with year, month and day fields.
     */
    private static final class LocalDateAdapter implements JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {
        @Override
        public JsonElement serialize(LocalDate source, Type typeOfSource, JsonSerializationContext context) {
            return new JsonPrimitive(source.toString());
        }

        @Override
        public LocalDate deserialize(JsonElement json, Type typeOfTarget, JsonDeserializationContext context) throws JsonParseException {
            if (json == null || json.isJsonNull()) {
                // A missing date, or an object lacking those fields, becomes today, so
                // resetDailyIfNeeded treats such data as already reset today.
                return LocalDate.now();
            }
            if (json.isJsonPrimitive()) {
                // A malformed string throws here, and the load methods catch that and mark the
                // player unreadable.
                return LocalDate.parse(json.getAsString());
            }
            JsonObject object = json.getAsJsonObject();
            if (object.has("year") && object.has("month") && object.has("day")) {
                return LocalDate.of(object.get("year").getAsInt(), object.get("month").getAsInt(), object.get("day").getAsInt());
            }
            return LocalDate.now();
        }
    }
}
