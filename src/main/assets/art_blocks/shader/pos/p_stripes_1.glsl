uniform float stripes_1_times;
uniform float stripes_1_phase;
uniform float stripes_1_dist;
uniform float stripes_1_amp;

// Shifts the plane sideways in waves, which turns straight colour bands into wavy stripes.
vec2 stripes_1(vec2 p, float times, float phase, float dist, float amp) {
    p.x += amp * sin(p.y * times + phase + uTime);
    p.y += dist * sin(p.x * times);
    return p;
}
