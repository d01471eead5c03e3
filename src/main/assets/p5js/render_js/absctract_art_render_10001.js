// Scattered shapes on a plain background.
function setup() {
  createCanvas(canvasWidth, canvasHeight);
  noLoop();
}

function drawShape(kind, x, y, r) {
  if (kind == 0) {
    ellipse(x, y, r * 2, r * 2);
  } else if (kind == 1) {
    triangle(x, y - r, x - r, y + r, x + r, y + r);
  } else if (kind == 2) {
    rect(x - r, y - r, r * 2, r * 2);
  } else {
    beginShape();
    for (let k = 0; k < 10; k++) {
      let a = k * PI / 5 - HALF_PI;
      let rr = (k - 2 * floor(k / 2)) == 0 ? r : r * 0.45;
      vertex(x + cos(a) * rr, y + sin(a) * rr);
    }
    endShape(CLOSE);
  }
}

function draw() {
  randomSeed(seed);
  background(bgColor);
  noStroke();
  let unit = min(width, height) / 40;
  for (let i = 0; i < account; i++) {
    fill(colors[i - colors.length * floor(i / colors.length)]);
    let kind = shapeType;
    if (shapeType > 3) {
      kind = floor(random(4));
    }
    drawShape(kind, random(width), random(height), unit * size * random(0.5, 1.5));
  }
}
