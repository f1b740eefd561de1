/*
 * Tracks running battles and chooses, for each online player, at most one battle whose weather
 * visual they should see, applying and releasing overlays through a WeatherGateway. onBattleStart
 * registers a session and may sample ambient weather. onConfirmedBattleWeather later sets the
 * weather that visuals follow. reconcile, called with the online viewers and the current tick,
 * picks a battle per player and brings the overlay map in line with that choice. onBattleEnd,
 * clear and disabling visuals in updateSettings release overlays through the gateway.
 */
package com.calvotro.osweathercobblemon.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class BattleWeatherCoordinator {
    public static final int VISUAL_PRIORITY = 120;
    /**
     * Overlays are requested to expire this many ticks after creation. reconcile renews them once
     * fewer than 40 ticks remain.
     */
    public static final int SAFETY_TTL_TICKS = 200;
    private final WeatherGateway gateway; private int radius; private boolean includeSpectators; private boolean visualsEnabled;
    /**
     * sessions is keyed by battle id. overlays is keyed by player id, so a player holds at most
     * one overlay.
     */
    private final Map<UUID, Session> sessions = new HashMap<>(); private final Map<UUID, Overlay> overlays = new HashMap<>();

    /**
     * Participants are stored as an immutable copy. active stays NONE until
     * onConfirmedBattleWeather sets it, so a new battle shows no visual at first.
     */
    private static final class Session { final UUID id; final BattleLocation location; final Set<UUID> participants; BattleWeather active=BattleWeather.NONE;
        Session(UUID id, BattleLocation at, Set<UUID> members){this.id=id;location=at;participants=Set.copyOf(members);} }
    private record Overlay(UUID battleId, BattleWeather weather, Object handle, long expiry) {}
    private record Choice(Session session, boolean participant, double distance) {}

    public BattleWeatherCoordinator(WeatherGateway gateway, int radius) {
        this(gateway, radius, true, true);
    }

    public BattleWeatherCoordinator(WeatherGateway gateway, int radius, boolean includeSpectators,
                                    boolean visualsEnabled) {
        this.gateway=Objects.requireNonNull(gateway); if(radius<BattleWeatherConfig.MIN_RADIUS||radius>BattleWeatherConfig.MAX_RADIUS) throw new IllegalArgumentException("radius 0..128");
        this.radius=radius; this.includeSpectators=includeSpectators; this.visualsEnabled=visualsEnabled;
    }

    public void updateSettings(int radius, boolean includeSpectators, boolean visualsEnabled) {
        if(radius<BattleWeatherConfig.MIN_RADIUS||radius>BattleWeatherConfig.MAX_RADIUS) throw new IllegalArgumentException("radius 0..128");
        this.radius=radius; this.includeSpectators=includeSpectators; this.visualsEnabled=visualsEnabled;
        if(!visualsEnabled) releaseAllOverlays();
    }

    /**
     * Ending any earlier battle with the same id first drops its session and releases its
     * overlays. The returned sample is not stored; active changes only through
     * onConfirmedBattleWeather.
     */
    public BattleWeather onBattleStart(UUID id, BattleLocation location, Set<UUID> participants, boolean outdoors, boolean sampleAmbient, long tick) {
        Objects.requireNonNull(id); Objects.requireNonNull(location); Objects.requireNonNull(participants);
        onBattleEnd(id); sessions.put(id,new Session(id,location,participants));
        return sampleAmbient(location,outdoors,sampleAmbient,tick);
    }

    public BattleWeather sampleAmbient(BattleLocation location, boolean outdoors, boolean sampleAmbient, long tick) {
        Objects.requireNonNull(location);
        // Sampling happens only in the overworld, outdoors and when requested; otherwise NONE is
        // returned without calling the gateway.
        return sampleAmbient && "minecraft:overworld".equals(location.dimensionId()) && outdoors
                ? gateway.sampleAmbient(location,tick) : BattleWeather.NONE;
    }

    public BattleWeather onBattleStart(UUID id, BattleLocation location, Set<UUID> participants, boolean outdoors, long tick) {
        return onBattleStart(id,location,participants,outdoors,true,tick);
    }

    /**
     * Unknown ids are ignored. For a known id, a null weather throws.
     */
    public void onConfirmedBattleWeather(UUID id, BattleWeather weather){ Session s=sessions.get(id); if(s!=null) s.active=Objects.requireNonNull(weather); }

    /**
     * Only overlays tied to this battle are released; other players' overlays stay.
     */
    public void onBattleEnd(UUID id) { sessions.remove(id); overlays.entrySet().removeIf(e->{ if(!e.getValue().battleId.equals(id)) return false; gateway.release(e.getValue().handle); return true; }); }

    public void reconcile(Collection<Viewer> online, long tick) {
        if (!visualsEnabled) {
            releaseAllOverlays();
            return;
        }
        Map<UUID,Choice> selected = new HashMap<>();
        Set<UUID> activeParticipants = new HashSet<>();
        // A player in any battle is matched only to battles they take part in, regardless of
        // distance, and never becomes a spectator of another battle.
        for (Session session : sessions.values()) activeParticipants.addAll(session.participants);
        // Compared against squared distances to avoid square roots. A radius of 32 gives 1024: a
        // viewer 30 blocks away (900) qualifies, one 33 blocks away (1089) does not.
        double maxDistance = (double) radius * radius;
        for (Viewer viewer:online) { Choice best=null; boolean isParticipant=activeParticipants.contains(viewer.playerId()); for(Session s:sessions.values()) {
            if(!s.location.dimensionId().equals(viewer.dimensionId())) continue; boolean participant=s.participants.contains(viewer.playerId());
            if(isParticipant && !participant) continue; double d=s.location.squaredDistance(viewer.x(),viewer.y(),viewer.z());
            // Spectators need spectators enabled, a nonzero radius, a confirmed weather with a
            // visual preset, and range. Participants skip all of these checks.
            if(!participant && (!includeSpectators || s.active.visualPreset()==null || radius==0 || d>maxDistance)) continue;
            Choice c=new Choice(s,participant,d); if(best==null||better(c,best)) best=c; } if(best!=null) selected.put(viewer.playerId(),best);}
        // Keep an overlay only while it still matches the selection and is not within 40 ticks of expiring; otherwise it is re-created below.
        overlays.entrySet().removeIf(e->{ Choice desired=selected.get(e.getKey()); Overlay old=e.getValue();
            // A change in the battle's active weather counts as a mismatch, so the old overlay is
            // released and replaced.
            boolean same=desired!=null&&desired.session.active.visualPreset()!=null&&desired.session.id.equals(old.battleId)&&desired.session.active==old.weather;
            // With an expiry of 1200, the overlay is kept through tick 1159. At tick 1160 it is
            // released and re-created below with a new expiry.
            if(same&&tick<old.expiry-40L) return false; gateway.release(old.handle); return true; });
        // Players who kept their overlay are skipped. So are selections whose weather has no
        // preset, which also leaves such participants without any overlay.
        for(var entry:selected.entrySet()){ Session s=entry.getValue().session; if(s.active.visualPreset()==null||overlays.containsKey(entry.getKey())) continue; Object handle=gateway.setVisual(entry.getKey(),s.active.visualPreset(),VISUAL_PRIORITY,tick+SAFETY_TTL_TICKS,"osweather_cobblemon:battle:"+s.id); overlays.put(entry.getKey(),new Overlay(s.id,s.active,handle,tick+SAFETY_TTL_TICKS)); }
    }
    /**
     * Participant beats spectator, then the nearer battle wins, then the lower battle UUID, so
     * ties resolve the same way on every call.
     */
    private static boolean better(Choice a, Choice b){ if(a.participant!=b.participant) return a.participant; int cmp=Double.compare(a.distance,b.distance); return cmp!=0?cmp<0:a.session.id.compareTo(b.session.id)<0; }
    /**
     * Releases overlays before forgetting sessions so the gateway gets back every handle.
     */
    public void clear() { releaseAllOverlays(); sessions.clear(); }

    private void releaseAllOverlays() { for (Overlay o : overlays.values()) {
        gateway.release(o.handle);
    } overlays.clear(); }

    public int activeBattleCount(){return sessions.size();} public int visualOverrideCount(){return overlays.size();}
}
