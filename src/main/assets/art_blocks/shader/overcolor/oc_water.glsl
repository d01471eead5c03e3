uniform float water_sunx;
uniform float water_suny;
uniform float water_wave1;
uniform float water_wave2;

// A sun at (water_sunx, water_suny) over the sea; water_wave1 and water_wave2 are the heights of
// two swells that break up its reflection.
vec3 water(vec2 p) {
    vec2 sun = vec2(water_sunx, water_suny);
    vec3 sky = mix(vec3(1.0, 0.6, 0.35), vec3(0.25, 0.35, 0.7), clamp(p.y, 0.0, 1.0));
    if (p.y > 0.0) {
        float disc = 1.0 - smoothstep(0.12, 0.14, length(p - sun));
        return mix(sky, vec3(1.0, 0.95, 0.8), disc);
    }
    float waves = water_wave1 * sin(p.x * 8.0 / (0.2 - p.y) + uTime * 2.0)
                + water_wave2 * sin(p.x * 21.0 / (0.2 - p.y) - uTime * 3.0);
    vec2 mirrored = vec2(p.x + waves * 0.05, -p.y);
    float glitter = exp(-abs(mirrored.x - sun.x) * 6.0) * (0.5 + 0.5 * waves);
    vec3 sea = mix(vec3(0.05, 0.2, 0.35), vec3(0.0, 0.05, 0.15), clamp(-p.y, 0.0, 1.0));
    return sea + glitter * vec3(1.0, 0.7, 0.4);
}
