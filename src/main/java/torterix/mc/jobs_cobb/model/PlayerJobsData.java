/*
 * Per-player record: a UUID, a leave counter and per-profession progress in insertion order.
 * Active professions are stored twice, as the activeProfessions list and the single
 * activeProfession field. Every public method first runs normalizedActiveProfessions to bring the
 * two back in line, so even isProfessionActive rewrites both fields.
 */
package torterix.mc.jobs_cobb.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerJobsData {
    public UUID playerUuid;
    public String activeProfession;
    public List<String> activeProfessions = new ArrayList<>();
    public int professionLeaveCount;
    public Map<String, ProfessionProgress> professionData = new LinkedHashMap<>();

    public PlayerJobsData() {
    }

    public PlayerJobsData(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * Builds a de-duplicated list that keeps first occurrence and skips null or blank ids, with
     * the single field added last. It then sets activeProfession to the head of the list. For
     * example, list ["miner", "", "miner"] with field "farmer" becomes ["miner", "farmer"], and
     * the field becomes "miner".
     */
    public List<String> normalizedActiveProfessions() {
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        if (activeProfessions != null) {
            for (String professionId : activeProfessions) {
                if (professionId != null && !professionId.isBlank()) {
                    normalized.add(professionId);
                }
            }
        }
        if (activeProfession != null && !activeProfession.isBlank()) {
            normalized.add(activeProfession);
        }

        // Replaces the list with a new ArrayList, so a list captured before the call no longer
        // tracks the field.
        this.activeProfessions = new ArrayList<>(normalized);
        this.activeProfession = this.activeProfessions.isEmpty() ? null : this.activeProfessions.get(0);
        return this.activeProfessions;
    }

    public boolean isProfessionActive(String professionId) {
        return normalizedActiveProfessions().contains(professionId);
    }

    public void activateProfession(String professionId) {
        normalizedActiveProfessions();
        // Removing the id first keeps it unique once it is put at the front.
        this.activeProfessions.remove(professionId);
        // The newest activation always becomes the head and the single activeProfession.
        this.activeProfessions.add(0, professionId);
        this.activeProfession = professionId;
    }

    public void deactivateProfession(String professionId) {
        normalizedActiveProfessions();
        this.activeProfessions.remove(professionId);
        // After removal the next entry is promoted, or the field becomes null when nothing is
        // left.
        this.activeProfession = this.activeProfessions.isEmpty() ? null : this.activeProfessions.get(0);
    }
}
