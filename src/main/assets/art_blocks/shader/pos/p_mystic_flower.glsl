uniform float mysticFlower_disto;
uniform float mysticFlower_disti;

// Bends the plane into petals: the radius waves with the angle and the angle with the radius.
vec2 mysticFlower(vec2 p, float disto, float disti) {
    float a = atan(p.y, p.x);
    float r = length(p);
    r += disto * sin(a * 5.0 + uTime);
    a += disti * sin(r * 6.0 - uTime);
    return r * vec2(cos(a), sin(a));
}
